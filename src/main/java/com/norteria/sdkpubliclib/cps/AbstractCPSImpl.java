/*
 * Base for CPS SDK implementations: it keeps the bean from applicationInitParams for subclasses to
 * read and makes resume and pause do nothing.
 */
package com.norteria.sdkpubliclib.cps;

import android.app.Activity;

public abstract class AbstractCPSImpl implements CPSSDKInterface {
    protected CPSBean bean;

    @Override
    public void applicationInitParams(CPSBean bean) {
        this.bean = bean;
    }

    @Override
    public void onResume(Activity curActivity) {
    }

    @Override
    public void onPause(Activity activity) {
    }
}
