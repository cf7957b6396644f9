/*
 * Callback for the outcome of a LoadTask: onSuccess, or onFailure carrying the ApiResult.
 */
package app.task;

import app.config.json.ApiResult;

public interface TaskListener {
    void onSuccess();

    void onFailure(ApiResult error);
}
