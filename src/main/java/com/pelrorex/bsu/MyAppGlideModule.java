/*
 * Empty AppGlideModule subclass; it adds no options or components to Glide's default setup.
 */
package com.pelrorex.bsu;

import com.bumptech.glide.module.AppGlideModule;

public class MyAppGlideModule extends AppGlideModule {

}
