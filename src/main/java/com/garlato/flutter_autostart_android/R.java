package com.garlato.flutter_autostart_android;

public final class R
{
  private R()
  {
  }
}
