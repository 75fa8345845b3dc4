// Stand-in for the Mobvista SDK's Campaign (not the real library): called members only.
package com.mobvista.msdk.out;

import java.io.Serializable;

public class Campaign implements Serializable {

    private String id;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
