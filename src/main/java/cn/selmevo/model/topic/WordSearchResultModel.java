package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

/**
 * Result of a word look-up; word is null when nothing was found, url is a page to look further.
 */
public class WordSearchResultModel extends ResponseCommon {

    private WordInfoModel word;
    private String url;

    public WordInfoModel getWord() {
        return word;
    }

    public void setWord(WordInfoModel word) {
        this.word = word;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
