/*
 * An AndroidViewModel base for projection screens that exposes one mutable integer LiveData, whose
 * values are named by the PAGE constants, read and set through getPageType.
 */
package com.milelio.component.casttotv;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public abstract class BaseProjectionViewModel extends AndroidViewModel {

    public BaseProjectionViewModel(Application application) {
        super(application);
    }

    public static final int PAGE_BROWSE = 1;
    public static final int PAGE_CONTROL = 2;
    public static final int PAGE_QUIT = 3;

    /**
     * It starts with no value, so observers receive nothing until a page is set.
     */
    private final MutableLiveData<Integer> pageType = new MutableLiveData<>();

    public MutableLiveData<Integer> getPageType() {
        return pageType;
    }

}
