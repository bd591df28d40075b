/*
 * Bundles two lists: the activities the member signed up for and the recommended ones.
 * ActivityService.journey parses a single response into this object.
 */
package com.brirarel.university.responsemodel;

import com.brirarel.university.model.Journey;
import com.brirarel.university.model.RecommedJourney;

import java.util.List;

/**
 * 功能：响应——我的旅程
 */
public class JourneyResponseModel {

    private List<Journey> journeys;//我报名的活动
    private List<RecommedJourney> recommendJourneys;//推荐的活动

    public List<Journey> getJourneys() {
        return journeys;
    }

    public List<RecommedJourney> getRecommendJourneys() {
        return recommendJourneys;
    }
}
