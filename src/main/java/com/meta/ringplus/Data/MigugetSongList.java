/*
 * Request body for a chart page. Unlike the search request, page number and size are ints, so a
 * JSON serializer writes them as numbers.
 */
package com.meta.ringplus.Data;

/**
 * Chart request sent to the music page (600004).
 */
public class MigugetSongList {
    private String rankId;
    private int pageNumber;
    private int numberPerPage;

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setNumberPerPage(int numberPerPage) {
        this.numberPerPage = numberPerPage;
    }
}
