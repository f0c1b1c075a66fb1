/*
 * Carries a file to attach: the session token, IP and language, the aeroTrackOrPrealertCurrier
 * value, the file name and data, and the document type as text. LoadFile extends this class with
 * an int overload of setDocumentType. No annotations are present, so the mapper's defaults decide
 * how null fields are written.
 */
package request.Prealert;

public class AttachFileToPackageOrPreAlertRequest {
    private String token;

    private String ip;

    private String lang;

    private String aeroTrackOrPrealertCurrier;

    private String fileName;

    private String data;

    private String documentType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getAeroTrackOrPrealertCurrier() {
        return aeroTrackOrPrealertCurrier;
    }

    public void setAeroTrackOrPrealertCurrier(String aeroTrackOrPrealertCurrier) {
        this.aeroTrackOrPrealertCurrier = aeroTrackOrPrealertCurrier;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDocumentType() {
        return documentType;
    }

    /**
     * This String setter is also reached by LoadFile's int overload, which turns the number into
     * text first, so a type of 3 is stored as "3".
     */
    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }
}
