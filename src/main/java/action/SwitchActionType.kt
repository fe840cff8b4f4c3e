package action

/**
 * An action that switches from one result to another.
 */
interface SwitchActionType : ActionType
