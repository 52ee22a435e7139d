package com.minerio.ring.activity;

import com.minerio.ring.AppTest;

import org.junit.Test;

/** The old search screen in video mode. */
public class VideoSearchTest extends AppTest {

    /** Hot videos; a search lists matches 10 a page with load-more; a result opens in the player. */
    @Test
    public void videoModeShowsHotVideosAndPagedResults() {
        com.minerio.ring.activity5.VideoSearchTest.searchVideos(SearchActivity.class);
    }
}
