package com.allavia.ccplanner1.video.data;

//영상 정보 구현 객체(CCVideoInfo 등)가 반드시 정의해야 하는 메소드를 알려주는 역할
public interface ContentInfo {
    /**
     * Every getter returns a String, including running time and view count.
     */
    String getId();
    String getTitle();
    String getRunningTime();
    String getViewCount();
}
