/*
 * Holds three public strings for a thumbnail, a file path and a file type; all are null until
 * assigned.
 */
package com.fenmetra.honestidad.dataobject;

public class Media {
    public String thumbnail;
    public String filepath;
    public String filetype;


    public Media() {

    }

}
