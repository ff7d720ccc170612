/*
 * Maps a clicked row of the language dialog to a language code stored in the owner's language
 * field, the field that DialogClickListener type 1 reads and saves. Rows 1 to 17 give fixed codes,
 * while row 0 and any row past 17 set "sys".
 */
package app.clip;

import android.content.DialogInterface;

public final class LocaleClickListener implements DialogInterface.OnClickListener {

  public final LanguageDialog owner;

  public LocaleClickListener(LanguageDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int position) {
    LanguageDialog languageDialog = owner;
    // Each click overwrites the previous choice, so tapping row 3 and then row 2 leaves "es";
    // nothing is saved or dismissed here.
    switch (position) {
      case 1:
        languageDialog.language = "en";
        break;
      case 2:
        languageDialog.language = "es";
        break;
      case 3:
        languageDialog.language = "pt";
        break;
      case 4:
        languageDialog.language = "fr";
        break;
      case 5:
        languageDialog.language = "it";
        break;
      case 6:
        languageDialog.language = "de";
        break;
      case 7:
        languageDialog.language = "ro";
        break;
      case 8:
        languageDialog.language = "in";
        break;
      case 9:
        languageDialog.language = "ru";
        break;
      case 10:
        languageDialog.language = "th";
        break;
      case 11:
        languageDialog.language = "hi";
        break;
      case 12:
        languageDialog.language = "zh";
        break;
      case 13:
        languageDialog.language = "tr";
        break;
      case 14:
        languageDialog.language = "ar";
        break;
      case 15:
        languageDialog.language = "tl";
        break;
      case 16:
        languageDialog.language = "ja";
        break;
      case 17:
        languageDialog.language =
            "ko";
        break;
      default:
        languageDialog.language =
            "sys";
        break;
    }
  }
}
