package com.minerio.ring.activity;

import com.minerio.ring.AppTest;

import org.junit.Test;

/** J80: the old search screen in video mode. */
public class VideoSearchTest extends AppTest {

    /** J80: hot videos; a search lists matches 10 a page with load-more; a result opens in the player. */
    @Test
    public void videoModeShowsHotVideosAndPagedResults() {
        com.minerio.ring.activity5.VideoSearchTest.searchVideos(SearchActivity.class);
    }
}
