/*
 * Relays a click to another view through performClick, so two views share one handler; with a null
 * target, clicks are ignored.
 */
package com.telvoto.certiphoto;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    final View target;

    ForwardClickListener(View target) {
        this.target = target;

    }

    @Override
    public void onClick(View view) {
        if (this.target != null) {
            this.target.performClick();
        }
    }
}
