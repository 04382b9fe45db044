/*
 * Loads string resources through the injected context, either as PlaceholderTextBuilder objects or
 * as plain strings. getHtmlString turns underscore-delimited spans into <u> tags.
 */
package app.global;

import android.content.Context;

import androidx.annotation.StringRes;

import app.di.AppModule;

/** Provides translated string resources and resolves 'magic' placeholders where necessary. */
public final class StringResourceProvider {

  protected Context context;

  public StringResourceProvider() {
    AppModule.getAppComponent().inject(this);
  }

  /**
   * Inserts "<u>" just before the first underscore; callers pass text that contains one.
   */
  private static String markUnderline(String text) {
    int openingTagIndexModified = text.indexOf("_");
    StringBuilder s = new StringBuilder();
    s.append(text);

    s.replace(openingTagIndexModified, openingTagIndexModified, "<u>");
    return s.toString();
  }

  public final PlaceholderTextBuilder formatString(@StringRes int id) {
    String text = context.getResources().getString(id);
    return new PlaceholderTextBuilder(text);
  }

  public final String getString(@StringRes int id) {
    return formatString(id).toString();
  }

  /**
   * Example: "Read _terms_ now" gets "</u>" before the last underscore, then "<u>" before the
   * first, and after the underscores are stripped it becomes "Read <u>terms</u> now". The loop
   * handles any "_ " before the last underscore, closing that span and opening the next at the
   * following underscore.
   */
  public final String getHtmlString(@StringRes int id) {
    String result = formatString(id).toString();

    if (result.contains("_")) {
      int closingTagIndexModified = result.lastIndexOf("_");
      StringBuilder s = new StringBuilder();
      s.append(result);

      s.replace(closingTagIndexModified, closingTagIndexModified, "</u>");

      result = markUnderline(s.toString());

      while (result.contains("_ ") && result.indexOf("_ ") < result.lastIndexOf("_")) {
        int openingTagIndexModified = result.indexOf("_ ");

        String replaceValue = result.replaceFirst("_ ", "</u> ");
        String replaceText = replaceValue.substring(openingTagIndexModified);
        result = replaceValue.replace(replaceText, markUnderline(replaceText));
      }

      result = result.replace("_", "");
    }

    return result;
  }
}
