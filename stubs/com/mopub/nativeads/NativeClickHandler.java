// Stand-in for the MoPub SDK's com.mopub.nativeads.NativeClickHandler, not the real library.
package com.mopub.nativeads;

import android.view.View;

public class NativeClickHandler {
    public void setOnClickListener(View view, ClickInterface clickInterface) {
        // Sets the listener on the given view alone, whereas the SDK's handler also walks a
        // ViewGroup's children and sets it on each of them.
        view.setOnClickListener(new ClickListener(clickInterface));
    }

    static final class ClickListener implements View.OnClickListener {
        private final ClickInterface clickInterface;

        ClickListener(ClickInterface clickInterface) {
            this.clickInterface = clickInterface;
        }

        @Override
        public void onClick(View view) {
            clickInterface.handleClick(view);
        }
    }
}
