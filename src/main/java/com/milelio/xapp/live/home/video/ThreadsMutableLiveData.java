/*
 * Lets a value be stored and dispatched right on the calling thread by writing LiveData's private
 * fields through reflection, and falls back to postValue if any step throws.
 */
package com.milelio.xapp.live.home.video;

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
        // Incrementing mVersion marks the value as new for observers, as setValue does; a field
        // that is not an Integer is left alone.
        Field mVersionField = LiveData.class.getDeclaredField("mVersion");
        mVersionField.setAccessible(true);
        Object mVersion = mVersionField.get(this);
        if (mVersion instanceof Integer) {
            mVersionField.set(this, ((Integer) mVersion + 1));
        }

        Field mDataField = LiveData.class.getDeclaredField("mData");
        mDataField.setAccessible(true);
        mDataField.set(this, data);

        Method dispatchingValueMethod = LiveData.class.getDeclaredMethod("dispatchingValue", Class.forName("androidx.lifecycle.LiveData$ObserverWrapper"));
        dispatchingValueMethod.setAccessible(true);
        // Calling dispatchingValue with null notifies the observers, as setValue does after
        // storing.
        dispatchingValueMethod.invoke(this, new Object[]{null});
    }
}
