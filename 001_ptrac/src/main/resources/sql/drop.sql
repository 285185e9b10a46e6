-- children first
DROP TABLE IF EXISTS pt_daytime, pt_daydata, pt_timedata, pt_projectgroupmap, pt_usergroupmap, pt_holiday,
  pt_project, pt_user, pt_usergroup, pt_calendar, pt_eventlog, pt_acronym, pt_property;
