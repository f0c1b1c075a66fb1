package model.invoice;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * An invoice file shown in the invoice lists. image holds either the file content in Base64 or
 * a URL; path is the local path or the server name, and its ending selects the icon.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ImageInvoice {

    private String name;
    private String image;
    private String path;
    private String imagePathSource;

    public ImageInvoice() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImagePathSource() {
        return imagePathSource;
    }

    public void setImagePathSource(String imagePathSource) {
        this.imagePathSource = imagePathSource;
    }
}
