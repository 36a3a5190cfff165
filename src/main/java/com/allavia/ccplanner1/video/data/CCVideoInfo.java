package com.allavia.ccplanner1.video.data;

//video/data, 영상 정보를 제공하는 모델 클래스
//getId(), getTitle() 등 은 현재 더미데이터이다.

public class CCVideoInfo implements ContentInfo {

    @Override
    public String getId() {
        return "frozen";
    }

    @Override
    public String getTitle() {
        return "The past is in the past";
    }

    @Override
    public String getRunningTime() {
        return "3:24";
    }

    @Override
    public String getViewCount() {
        // View count is display text with commas, so it is not numeric.
        return "1,234,789";
    }
}
