package abs.ga.tasks.results;

/**
 * The last inventory download, held by GarmentAssistantApp for the screens that read it.
 */
public class InventoryDataResult {
}
