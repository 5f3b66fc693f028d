// Stand-in for the Baidu OCR SDK (not served by any registry here): see OCR.java.
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {
    public OCRError(String message) {
        super(message);
    }
}
