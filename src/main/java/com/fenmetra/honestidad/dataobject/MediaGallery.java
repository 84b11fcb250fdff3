/*
 * Holds an int galleryType and a list of Media; the list is null until assigned.
 */
package com.fenmetra.honestidad.dataobject;

import java.util.ArrayList;

public class MediaGallery {

    public int galleryType;
    public ArrayList<Media> arrayListMedia;

    public MediaGallery() {

    }
}
