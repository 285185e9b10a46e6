-- ptrac schema, patch level 13 (MariaDB)
CREATE TABLE IF NOT EXISTS pt_property (
  name VARCHAR(255) NOT NULL, value TEXT, type INT NOT NULL,
  PRIMARY KEY (name, type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pt_calendar (
  uuid CHAR(32) NOT NULL PRIMARY KEY, name VARCHAR(255) NOT NULL UNIQUE, description TEXT,
  wh_mon INT NOT NULL, wh_tue INT NOT NULL, wh_wed INT NOT NULL, wh_thu INT NOT NULL, wh_fri INT NOT NULL,
  wh_sat INT NOT NULL, wh_sun INT NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pt_holiday (
  uuid CHAR(32) NOT NULL PRIMARY KEY, uuid_calendar CHAR(32) NOT NULL, day_date DATE NOT NULL, comment VARCHAR(255),
  KEY (uuid_calendar, day_date)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pt_user (
  uuid CHAR(32) NOT NULL PRIMARY KEY, uuid_calendar CHAR(32), userid VARCHAR(255) NOT NULL UNIQUE,
  firstname VARCHAR(255), lastname VARCHAR(255), email VARCHAR(255) UNIQUE, employeeid VARCHAR(16),
  date_creation DATETIME NOT NULL, date_modified DATETIME NOT NULL, date_lastaccess DATETIME, date_deleted DATETIME,
  accesses INT NOT NULL DEFAULT 0, permissions INT NOT NULL, user_auth INT NOT NULL DEFAULT 0, passwd_hash VARCHAR(255),
  FOREIGN KEY (uuid_calendar) REFERENCES pt_calendar (uuid) ON DELETE SET NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pt_usergroup (
  uuid CHAR(32) NOT NULL PRIMARY KEY, name VARCHAR(255) NOT NULL UNIQUE, description TEXT,
  date_creation DATETIME NOT NULL, date_modified DATETIME NOT NULL
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pt_usergroupmap (
  uuid_user CHAR(32) NOT NULL, uuid_group CHAR(32) NOT NULL,
  PRIMARY KEY (uuid_user, uuid_group),
  FOREIGN KEY (uuid_group) REFERENCES pt_usergroup (uuid) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pt_project (
  uuid CHAR(32) NOT NULL PRIMARY KEY, uuid_parent CHAR(32), name VARCHAR(32) NOT NULL UNIQUE, description TEXT,
  date_creation DATETIME NOT NULL, date_modified DATETIME NOT NULL, date_deleted DATETIME,
  active BOOLEAN NOT NULL DEFAULT TRUE, pto BOOLEAN NOT NULL DEFAULT FALSE, note TEXT
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pt_projectgroupmap (
  uuid_project CHAR(32) NOT NULL, uuid_group CHAR(32) NOT NULL,
  PRIMARY KEY (uuid_project, uuid_group),
  FOREIGN KEY (uuid_group) REFERENCES pt_usergroup (uuid) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pt_timedata (
  uuid CHAR(32) NOT NULL PRIMARY KEY, uuid_project CHAR(32) NOT NULL, uuid_user CHAR(32) NOT NULL,
  data_date DATE NOT NULL, data_time INT NOT NULL, comment VARCHAR(80), frozen BOOLEAN NOT NULL DEFAULT FALSE,
  UNIQUE (uuid_project, uuid_user, data_date), KEY (uuid_user, data_date)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pt_daydata (
  uuid CHAR(32) NOT NULL PRIMARY KEY, uuid_user CHAR(32) NOT NULL, data_date DATE NOT NULL,
  comment TEXT, timeworked INT, frozen BOOLEAN NOT NULL DEFAULT FALSE,
  UNIQUE (uuid_user, data_date)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pt_daytime (
  uuid CHAR(32) NOT NULL PRIMARY KEY, uuid_daydata CHAR(32) NOT NULL, time_start INT, time_end INT,
  workplace INT NOT NULL DEFAULT 0,
  KEY (uuid_daydata, time_start),
  FOREIGN KEY (uuid_daydata) REFERENCES pt_daydata (uuid) ON DELETE CASCADE
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pt_eventlog (
  uuid_user CHAR(32) NOT NULL, dtime DATETIME NOT NULL, action INT NOT NULL, message TEXT,
  KEY (dtime), KEY (uuid_user)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS pt_acronym (
  uuid CHAR(32) NOT NULL PRIMARY KEY, acronym VARCHAR(255) NOT NULL, full_name VARCHAR(255) NOT NULL,
  used TEXT, comments TEXT, uuid_creator CHAR(32),
  KEY (acronym), KEY (uuid_creator)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
