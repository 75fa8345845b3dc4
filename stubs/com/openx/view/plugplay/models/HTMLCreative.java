// Stand-in for the OpenX SDK's com.openx.view.plugplay.models.HTMLCreative, not the real library.
package com.openx.view.plugplay.models;

public class HTMLCreative extends AbstractCreative {
}
