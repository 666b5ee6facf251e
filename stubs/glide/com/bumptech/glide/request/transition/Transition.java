/*
 * Stand-in for the Glide image loader (com.bumptech.glide), with the version 3 and version 4
 * names that the code uses (no single served version has them all). The animation of a result
 * (none here).
 */
package com.bumptech.glide.request.transition;

public interface Transition<R> {
}
