package abs.ga.dao;

/**
 * The product a garment scan is working on, held by GarmentAssistantApp.
 */
public class CustomerProduct {
}
