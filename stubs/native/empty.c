/* Empty stand-in for one of the maker's image-improvement libraries that IIUtils loads. */
