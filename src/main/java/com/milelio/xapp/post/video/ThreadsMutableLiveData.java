/*
 * Lets a caller publish a value synchronously on its own thread by writing LiveData's private
 * version and data fields through reflection, then invoking its dispatch method. If any reflective
 * step throws, the value is handed to postValue instead.
 */
package com.milelio.xapp.post.video;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ThreadsMutableLiveData<T> extends MutableLiveData<T> {
    public void setValueInThread(T data) {
        try {
            hookSetValue(data);
        } catch (Exception e) {
            e.printStackTrace();
            postValue(data);

        }

    }

    private void hookSetValue(T data) throws Exception {
        Field mVersionField = LiveData.class.getDeclaredField("mVersion");//标记数据的版本
        mVersionField.setAccessible(true);
        Object mVersionValue = mVersionField.get(this);

        if (mVersionValue instanceof Integer) {
            int mVersion = (int) mVersionValue;
            // The version is bumped before the data changes, so each observer whose last-seen
            // version is lower gets this value.
            mVersionField.set(this, mVersion + 1);//保证数据都有自己的标记
        }
        Field mDataField = LiveData.class.getDeclaredField("mData");
        mDataField.setAccessible(true);
        mDataField.set(this, data);
        // 手动分发数据给观察者

        Method dispatchingValueMethod = LiveData.class.
                getDeclaredMethod("dispatchingValue", Class.forName("androidx.lifecycle.LiveData$ObserverWrapper"));
        dispatchingValueMethod.setAccessible(true);
        // A null wrapper makes LiveData dispatch to every observer rather than a single one.
        dispatchingValueMethod.invoke(this, new Object[]{null});
    }
}
