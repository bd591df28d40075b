/*
 * A Serializable holder for the home screen's five content sections, each a list that stays null
 * until its setter is called. Getters return the stored list itself, so changes made by a caller
 * show up here. Serializing it succeeds only if the list elements are Serializable too.
 */
package com.brirarel.university.model;

import java.io.Serializable;
import java.util.List;

/**
 * 主页内容实体类
 */
public class HomePage implements Serializable {

	private List<HomePageActivity> popularActivities;

	private List<HomePageActivity> selectedActivities;

	/**
	 * Unlike the other sections, this one holds news items rather than activities.
	 */
	private List<HomePageNews> pastActivitiesNews;

	private List<HomePageActivity> nationalBrandActivities;

	private List<HomePageSponsor> excellentSponsor;

	public List<HomePageActivity> getPopularActivities() {
		return popularActivities;
	}

	public void setPopularActivities(List<HomePageActivity> popularActivities) {
		this.popularActivities = popularActivities;
	}

	public List<HomePageActivity> getSelectedActivities() {
		return selectedActivities;
	}

	public void setSelectedActivities(List<HomePageActivity> selectedActivities) {
		this.selectedActivities = selectedActivities;
	}

	public List<HomePageNews> getPastActivitiesNews() {
		return pastActivitiesNews;
	}

	public void setPastActivitiesNews(List<HomePageNews> pastActivitiesNews) {
		this.pastActivitiesNews = pastActivitiesNews;
	}

	public List<HomePageActivity> getNationalBrandActivities() {
		return nationalBrandActivities;
	}

	public void setNationalBrandActivities(List<HomePageActivity> nationalBrandActivities) {
		this.nationalBrandActivities = nationalBrandActivities;
	}

	public List<HomePageSponsor> getExcellentSponsor() {
		return excellentSponsor;
	}

	public void setExcellentSponsor(List<HomePageSponsor> excellentSponsor) {
		this.excellentSponsor = excellentSponsor;
	}

}
