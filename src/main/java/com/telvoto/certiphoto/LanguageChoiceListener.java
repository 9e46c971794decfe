package com.telvoto.certiphoto;

import android.app.AlertDialog;
import android.view.View;

final class LanguageChoiceListener implements View.OnClickListener {

    /**
     * Mon activite
     */
    final Activity_Accueil activity;

    /**
     * @param activity mon activite
     */
    LanguageChoiceListener(Activity_Accueil activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View v) {
        // The order of this array fixes the index passed to LanguageItemListener: 0 French, 1
        // English, 2 Italian. The two must stay aligned.
        final CharSequence[] items = {
                this.activity.getString(R.string.langue_fr),
                this.activity.getString(R.string.langue_en),
                this.activity.getString(R.string.langue_it)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

        //setting the icon and the title
        builder.setIcon(R.drawable.icon_earth);
        builder.setTitle(R.string.label_choose_language);

        //setting the items for display and their respective listeners
        builder.setItems(items, new LanguageItemListener(this));

        builder.show();
    }
}
