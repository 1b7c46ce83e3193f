/*
 * Reply model that extends ResponseCommon with the ordered list of GameNews entries; the list
 * stays null until it is set.
 */
package cn.selmevo.model.index;

import cn.selmevo.model.ResponseCommon;

import java.util.List;

/**
 * model--首页比赛动态返回
 */
public class GameNewsReturn extends ResponseCommon {

    private List<GameNews> gameNews;

    public List<GameNews> getGameNews() {
        return gameNews;
    }

    public void setGameNews(List<GameNews> gameNews) {
        this.gameNews = gameNews;
    }
}
