package request.LoadFile;

import request.Prealert.AttachFileToPackageOrPreAlertRequest;

/**
 * The body of the same AttachFileToPackageOrPreAlert call, built by callers that hold the
 * document type as a number.
 */
public class LoadFile extends AttachFileToPackageOrPreAlertRequest {

    public void setDocumentType(int documentType) {
        setDocumentType(String.valueOf(documentType));
    }
}
