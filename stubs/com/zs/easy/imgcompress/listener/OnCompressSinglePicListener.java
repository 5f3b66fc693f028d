// Stand-in for EasyImgCompress (not served by the registries here): see EasyImgCompress.java.
package com.zs.easy.imgcompress.listener;

import java.io.File;

public interface OnCompressSinglePicListener {
    void onStart();

    void onSuccess(File file);

    void onError(String error);
}
