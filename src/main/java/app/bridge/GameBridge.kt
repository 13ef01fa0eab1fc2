/*
 * Marker type that groups GameEventListener's engine callbacks under the bridge name.
 */
package app.bridge

interface GameBridge: GameEventListener {
}
