/*
 * Holds the server's response body and HTTP status as one mutable value.
 */
package ee.dordetro;

/**
 * Class to wrap server response
 *
 */
public class JsonResponse {

    /**
     * Null whenever the status carries no body; built by HttpUtils, only statuses 201 and 302 come
     * with text.
     */
    private String jsonResponse;
    private int httpStatus;

    public String getJsonResponse() {
        return jsonResponse;
    }

    public void setJsonResponse(String jsonResponse) {
        this.jsonResponse = jsonResponse;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public JsonResponse(String jsonResponse, int httpStatus) {
        this.jsonResponse = jsonResponse;
        this.httpStatus = httpStatus;
    }

}
