/*
 * Empty Application subclass that adds no state or behaviour.
 */
package com.example.movieshow.tv;

import android.app.Application;

public class MovieShow extends Application {
}
