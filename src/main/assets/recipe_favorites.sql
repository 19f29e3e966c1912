# Favourite recipes, saved from the recipe screens.
CREATE TABLE recipe_favorites (_id INTEGER PRIMARY KEY, name TEXT, stars REAL, calories REAL, time REAL);
