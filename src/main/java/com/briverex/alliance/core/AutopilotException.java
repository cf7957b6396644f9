/*
 * Unchecked exception BaseRouter throws when a plugin or component fails init.
 */
package com.briverex.alliance.core;

class AutopilotException extends RuntimeException {
}
