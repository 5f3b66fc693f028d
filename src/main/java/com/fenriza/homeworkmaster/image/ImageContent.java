/*
 * Groups a list of ImageDate items under a folder name, and two groups count as equal when their
 * folder names match, whatever images they hold.
 */
package com.fenriza.homeworkmaster.image;

import java.util.ArrayList;
import java.util.List;

public class ImageContent {
    /**
     * Public, and getImageSets returns this same list object rather than a copy.
     */
    public List<ImageDate> imagelist = new ArrayList<ImageDate>();
    //文件夹名称
    private String folderName = "";
    public ImageContent() {
    }

    public ImageContent(String folderName, List<ImageDate> imagelist) {
        this.folderName = folderName;
        this.imagelist = imagelist;
    }

    public List<ImageDate> getImageSets() {
        return imagelist;
    }
    @Override
    public boolean equals(Object object){
        if (!(object instanceof ImageContent))
            return false;
        // The folder name defaults to empty, so a group made with the no-argument constructor
        // compares without a null check.
        return folderName.equals(((ImageContent) object).folderName);
    }
}
