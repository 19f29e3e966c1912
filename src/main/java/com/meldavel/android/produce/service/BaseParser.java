/*
 * Gives parser subclasses shared number conversion: parseFloat and parseInt log a trace and
 * delegate to NumberParserHelper, so every subclass converts numbers the same way.
 */
package com.meldavel.android.produce.service;

import com.meldavel.android.produce.util.Log;
import com.meldavel.android.produce.util.NumberParserHelper;

public class BaseParser {
  private static final String TAG = BaseParser.class.getSimpleName();

  public BaseParser() {
    Log.v(TAG, "BaseParser()");
  }

  protected float parseFloat(String data) {
    Log.v(TAG, "parseFloat()");
    return NumberParserHelper.parseFloat(data);
  }

  protected int parseInt(String data) {
    Log.v(TAG, "parseInt()");
    return NumberParserHelper.parseInt(data);
  }

}
