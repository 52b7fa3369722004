/**
 * Requests a panel sends through ActionCallback.onAction, such as GOTO or DELETE.
 */
enum NodeAction
{
	SELECT, GOTO, ADD, DELETE, CHANGE
}
