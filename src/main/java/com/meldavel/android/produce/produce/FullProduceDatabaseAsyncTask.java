package com.meldavel.android.produce.produce;

import android.os.AsyncTask;

import com.meldavel.android.produce.dao.ProduceItemDAO;
import com.meldavel.android.produce.model.Produce;

/**
 * An asynchronous task for retrieving a full Produce item (with all information) from the database.
 */
abstract public class FullProduceDatabaseAsyncTask extends AsyncTask<Void, Void, Produce> {

    /**
     * Fixed at construction; each task loads exactly one produce row.
     */
    private final int _produceId;

    public FullProduceDatabaseAsyncTask(int id) {
        super();
        _produceId = id;
    }

    @Override
    protected Produce doInBackground(Void... params) {
        // Runs off the UI thread; subclasses get the result in onPostExecute.
        return ProduceItemDAO.getProduce(_produceId);
    }
}
