// Stand-in for the OpenX SDK's com.openx.view.plugplay.models.AbstractCreative, not the real library.
package com.openx.view.plugplay.models;

public abstract class AbstractCreative {
    public CreativeModel model;
    private Object creativeViewListener;

    public Object getCreativeViewListener() {
        return creativeViewListener;
    }
}
