// Stand-in for the OpenX SDK's com.openx.view.plugplay.models.CreativeModel, not the real library.
package com.openx.view.plugplay.models;

public class CreativeModel {
    public String clickUrl;
}
