/*
 * Handles a pick in the language dialog built by LanguageChoiceListener, whose item order French,
 * English, Italian matches cases 0, 1 and 2 here. It compares the pick with the current
 * R.string.locale value. A match only shows a toast. Otherwise the code is stored under "langue"
 * in the home activity's preferences, MainActivity is started and the home activity is finished to
 * apply the change.
 */
package com.telvoto.certiphoto;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import app.callbacks.ToastHelper;

final class LanguageItemListener implements DialogInterface.OnClickListener {

    /**
     * Propriétaire
     */
    final LanguageChoiceListener owner;

    /**
     * @param ownerObject l'objet parent
     */
    LanguageItemListener(LanguageChoiceListener ownerObject) {
        this.owner = ownerObject;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Starts true and is cleared on a same-language pick or an unknown index, so lang is
        // non-null exactly when this stays true.
        boolean langueChangee = true;
        String lang = null;
        Context cible = this.owner.activity.getApplicationContext();
        // Read from resources, so it follows the locale the app is currently shown in; the checks
        // below ignore case, so "FR" also counts as French.
        String curlangue = this.owner.activity.getResources().getString(R.string.locale);

        //choice's index
        switch (which) {
            case 0: //FR
                if (curlangue.equalsIgnoreCase("fr")) {
                    ToastHelper.showToastOnMainThread(cible, this.owner.activity.getString(R.string.label_langue_deja_configuree, curlangue));
                    langueChangee = false;
                    break;
                } else {
                    lang = "fr";
                    break;
                }
            case 1: //EN
                if (curlangue.equalsIgnoreCase("en")) {
                    ToastHelper.showToastOnMainThread(cible, this.owner.activity.getString(R.string.label_langue_deja_configuree, curlangue));
                    langueChangee = false;
                    break;
                } else {
                    lang = "en";
                    break;
                }
            case 2: //IT
                if (curlangue.equalsIgnoreCase("it")) {
                    ToastHelper.showToastOnMainThread(cible, this.owner.activity.getString(R.string.label_langue_deja_configuree, curlangue));
                    langueChangee = false;
                    break;
                } else {
                    lang = "it";
                    break;
                }
            // Any index outside 0 to 2 changes nothing.
            default:
                langueChangee = false;
                break;
        }

        if (langueChangee) {
            //set the choice side the preferences
            SharedPreferences.Editor editor = this.owner.activity.prefs.edit();
            editor.putString("langue", lang);
            // apply() writes to disk in the background but updates the in-memory preferences at
            // once, so the restarted MainActivity already sees the new value.
            editor.apply();

            //hard restart to apply the configuration
            ToastHelper.showToastOnMainThread(this.owner.activity.getApplicationContext(), this.owner.activity.getString(R.string.config_update));
            Intent i = new Intent(this.owner.activity.getApplicationContext(), MainActivity.class).setPackage("com.telvoto.certiphoto");
            this.owner.activity.startActivity(i);
            this.owner.activity.finish();
        }
    }
}
