/*
 * Holds the coaching prompt texts and the index arrays that AcceleerometerTripAnnouncementsUtil
 * shuffles in place to pick among them. Each index array lists every position of its prompt array
 * once. Its size must match the wrap limit that the util uses for its counter.
 */
package ie.solrono.util.trip

class AccelerometerAnnouncements{

    companion object{

        /**
         * Declared with val, but the util reorders the contents of these arrays; this one indexes
         * BREAKING_PROMPTS.
         */
        val braking_message = intArrayOf(0, 1, 2)


        val high_speed_corner_message = intArrayOf(0, 1)

        val high_speed_accelleration_message = intArrayOf(0, 1, 2)

        val low_speed_accelleration_message = intArrayOf(0, 1, 2, 3)


        val MIN_TIME_BETWEEN_COACHING_ANNOUNCEMENTS = 30000L



        val HIGH_SPEED_PROMPTS = arrayOf("Avoid penalty points by keeping within speed limits"
                , "Reduce your speed, you are over the limit"
                , "Use cruise control if fitted to keep within speed limits"
                , "Your licence is at risk if you break speed limits")


        val LOW_SPEED_PROMPTS = arrayOf("Above 115 Kilometers per hour you are using 30 per cent more fuel than at 80"
                , "Above 115 kilometers per hour, it takes at least 100 meters to stop"
                , "Above 115 kilometers per hour, worn tyres can increase your stopping distance by 40 per cent"
        )

        val BREAKING_PROMPTS = arrayOf("Scan and plan well ahead to avoid harsh braking"
                , "Brake early and easy for safer driving"
                , "Keep your distance to avoid harsh braking")



        /**
         * Has four entries, one for each value in low_speed_accelleration_message.
         */
        val LOW_SPEED_ACCELERATION_PROMPTS = arrayOf("Try to accelerate smoothly and gently when pulling away", "You can save on fuel by accelerating more gently"
                , "Accelerate as if you are almost out of fuel", "Smoother acceleration is safer")

        /**
         * Has three entries, one for each value in high_speed_accelleration_message.
         */
        val HIGH_SPEED_ACCELERATION_PROMPTS = arrayOf("Gentler acceleration saves fuel", "Accelerate smoothly", "Accelerate as if you are almost out of fuel")

        val HIGH_SPEED_CORNER_PROMPTS = arrayOf("Slow before bends to reduce the risk of a skid"
                , "Slow before bends and corners to keep control")

        val LOW_SPEED_CORNER_PROMPTS = arrayOf("Smoother steering gives better grip")

    }
}
