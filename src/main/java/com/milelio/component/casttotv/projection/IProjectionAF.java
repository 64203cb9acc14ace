/*
 * Lets a fragment get the activity that owns the view model it shares.
 */
package com.milelio.component.casttotv.projection;

import androidx.appcompat.app.AppCompatActivity;

public interface IProjectionAF {

    AppCompatActivity getActivity();

}
