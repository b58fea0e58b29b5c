// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper), which can't be
// had here: only the guideline options that the app passes to the crop screen.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
