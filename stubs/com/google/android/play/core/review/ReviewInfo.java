/* Stand-in for the Play Core library, which no registry here serves; see README. */
package com.google.android.play.core.review;

public class ReviewInfo {
}
