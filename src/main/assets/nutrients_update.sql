# Upgrade from database version 1: adds the Trans Fats nutrient and offers Vitamin A, as % of the daily allowance, in the nutrient search.
INSERT OR REPLACE INTO nutrients VALUES (605, 'Trans Fats', 0, 'g');
UPDATE nutrients SET searchable = 1, label = '%' WHERE _id = 320;
