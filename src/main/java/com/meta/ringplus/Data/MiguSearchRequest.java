/*
 * Write-only request body for a search. key, page number and page size all go as strings, set
 * through setters and read only by serialization.
 */
package com.meta.ringplus.Data;

/**
 * Search request sent to the music page (600013).
 */
public class MiguSearchRequest {
    private String key;
    private String pageNumber;
    private String numberPerPage;

    public void setKey(String key) {
        this.key = key;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setNumberPerPage(String numberPerPage) {
        this.numberPerPage = numberPerPage;
    }
}
