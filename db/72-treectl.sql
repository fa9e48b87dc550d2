-- Navigation tree: the custom grouping categories and the levels of the saved views.

-- Custom grouping categories of a domain (Template applet). Category "C_G<n>" (n = 1..7) groups the
-- units by their PARAMS column level<n>; defaultValue is what a unit gets when none is given.
CREATE TABLE CATEGORIES (
  ID           VARCHAR(16) NOT NULL,
  domainID     VARCHAR(64) NOT NULL,
  name         VARCHAR(64) NOT NULL,
  defaultValue VARCHAR(255) NULL,
  PRIMARY KEY (ID, domainID)
);

-- Whether a saved view (VIEWS) is shown to the users who do not administer the domain.
CREATE TABLE VIEW_OPTIONS (
  VIEW_ID  VARCHAR(64) NOT NULL PRIMARY KEY,
  visible  VARCHAR(8) NOT NULL DEFAULT '1'
);

-- The levels of a saved view (VIEWS), from 1: the category each level groups by, and the units it
-- keeps (OPERATOR equals, startswith, endswith, contains, doesnotequal, doesnotcontain on VALUE;
-- an empty VALUE keeps all).
CREATE TABLE VIEW_LEVELS (
  VIEW_ID     VARCHAR(64) NOT NULL,
  LEVELNO     INT NOT NULL,
  CATEGORY_ID VARCHAR(16) NOT NULL,
  OPERATOR    VARCHAR(16) NULL,
  VALUE       VARCHAR(255) NULL,
  PRIMARY KEY (VIEW_ID, LEVELNO)
);
