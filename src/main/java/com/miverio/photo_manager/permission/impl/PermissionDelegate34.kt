/*
 * Returns whether visual media access counts as granted: true unless a denied type, images or
 * video, is also inaccessible while full access is absent.
 */
package com.miverio.photo_manager.permission.impl

fun hasRequestedVisualPermissions(
  imagesDenied: Boolean,
  videoDenied: Boolean,
  imagesAccessible: Boolean,
  videoAccessible: Boolean,
  hasFullAccess: Boolean,
): Boolean {
  if (!imagesDenied && !videoDenied) {
    return true
  }
  if (hasFullAccess) {
    return true
  }
  if (imagesDenied && !imagesAccessible) {
    return false
  }
  if (videoDenied && !videoAccessible) {
    return false
  }
  return true
}
