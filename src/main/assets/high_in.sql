# High in: the produce that the nutrient search finds for each nutrient.
CREATE TABLE high_in (produce_id INTEGER NOT NULL, nutrient_id INTEGER NOT NULL, PRIMARY KEY (produce_id, nutrient_id));
INSERT INTO high_in VALUES (6, 401);
INSERT INTO high_in VALUES (1, 401);
INSERT INTO high_in VALUES (5, 320);
INSERT INTO high_in VALUES (3, 320);
INSERT INTO high_in VALUES (6, 320);
INSERT INTO high_in VALUES (2, 291);
INSERT INTO high_in VALUES (4, 291);
INSERT INTO high_in VALUES (1, 291);
INSERT INTO high_in VALUES (6, 291);
INSERT INTO high_in VALUES (4, 306);
INSERT INTO high_in VALUES (3, 306);
INSERT INTO high_in VALUES (6, 306);
INSERT INTO high_in VALUES (3, 303);
INSERT INTO high_in VALUES (3, 301);
INSERT INTO high_in VALUES (1, 301);
INSERT INTO high_in VALUES (6, 203);
